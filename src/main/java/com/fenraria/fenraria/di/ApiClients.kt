package com.fenraria.fenraria.di

import com.fenraria.fenraria.data.local.db.AppDatabase
import com.fenraria.fenraria.data.local.db.repository.HistoryRepository
import com.fenraria.fenraria.network.remote.api.AdsApi
import com.fenraria.fenraria.network.remote.api.AuthApi
import com.fenraria.fenraria.network.remote.api.BlogApi
import com.fenraria.fenraria.network.remote.api.DashboardApi
import com.fenraria.fenraria.network.remote.api.GeneralApi
import com.fenraria.fenraria.network.remote.api.PurchaseApi
import com.fenraria.fenraria.network.remote.api.UserApi
import com.fenraria.fenraria.network.remote.api.WorkoutApi
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Built once, when this file's top-level values are first used. Application.getInstance() must be
 * non-null by then, or the !! in client setup throws.
 */
private val baseRetrofit = create()

/**
 * All APIs share this one instance, and so one client, cache and set of interceptors.
 */
val authApi: AuthApi = baseRetrofit.b(AuthApi::class.java)
val blogApi: BlogApi = baseRetrofit.b(BlogApi::class.java)
val dashboardApi: DashboardApi = baseRetrofit.b(DashboardApi::class.java)
val generalApi: GeneralApi = baseRetrofit.b(GeneralApi::class.java)
val purchaseApi: PurchaseApi = baseRetrofit.b(PurchaseApi::class.java)
val userApi: UserApi = baseRetrofit.b(UserApi::class.java)
val adsApi: AdsApi = baseRetrofit.b(AdsApi::class.java)
val workoutApi: WorkoutApi = baseRetrofit.b(WorkoutApi::class.java)

val databaseModule = module {
    single { AppDatabase.getInstance(androidContext()) }
    single { HistoryRepository(get()) }
}

/**
 * These singles hand out the already-built top-level instances, so injected APIs and directly
 * referenced ones are the same objects.
 */
val apiModule = module {
    single { authApi }
    single { blogApi }
    single { dashboardApi }
    single { generalApi }
    single { purchaseApi }
    single { userApi }
    single { adsApi }
    single { workoutApi }
}
