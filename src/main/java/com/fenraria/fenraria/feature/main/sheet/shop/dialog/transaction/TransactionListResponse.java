/*
 * A Gson model of the transaction response: a "list" array of Transaction objects with code,
 * title, date and type strings, read by TransactionDialog and shown by TransactionAdapter.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionListResponse {

  @SerializedName("list")
  @Expose
  public List<Transaction> list;

  /**
   * Returns null when the JSON has no "list" key, since nothing else sets the field.
   */
  public List<Transaction> getList() {
    return list;
  }

  /**
   * A static nested class, so Gson can build it. "type" is parsed but no getter exposes it.
   */
  public static class Transaction {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("type")
    @Expose
    private String type;

    public String getCode() {
      return code;
    }

    public String getDate() {
      return date;
    }

    public String getTitle() {
      return title;
    }
  }
}
