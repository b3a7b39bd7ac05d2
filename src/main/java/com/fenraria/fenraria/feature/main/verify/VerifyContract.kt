/*
 * Defines what the verification dialog asks of its presenter: display resources, an input check,
 * three network steps that report back through a success flag and an optional message, and storage
 * of the verified email.
 */
package com.fenraria.fenraria.feature.main.verify

interface VerifyContract {
    fun getTitleRes(): Int                                      // タイトルリソースID
    fun getHintRes(): Int                                       // 入力ヒントリソースID
    fun isValidInput(input: String): Boolean                    // 入力値バリデーション
    fun submitEmail(input: String, resultListener: (Boolean, String?) -> Unit)
    fun verifyCode(code: String, resultListener: (Boolean, String?) -> Unit)
    fun resendCode(resultListener: (Boolean, String?) -> Unit)  // 再送信
    fun saveEmail(value: String)                                // 確認完了後に保存
    fun getSavedEmail(): String?                                // 保存済みメール取得
}
