/*
 * Builds one Retrofit client when this file's top-level values are first touched and creates every
 * API service proxy from it, so all services share one OkHttp client, cache and interceptor chain.
 * The Koin modules then register these ready-made proxies, plus the database and repository, as
 * singletons.
 */
package com.fenraria.fenraria.di

import com.fenraria.fenraria.data.local.db.AppDatabase
import com.fenraria.fenraria.data.local.db.repository.HistoryRepository
import com.fenraria.fenraria.network.api.AdService
import com.fenraria.fenraria.network.api.AuthService
import com.fenraria.fenraria.network.api.BlogService
import com.fenraria.fenraria.network.api.HistoryService
import com.fenraria.fenraria.network.api.AppConfigService
import com.fenraria.fenraria.network.api.ShopService
import com.fenraria.fenraria.network.api.UserService
import com.fenraria.fenraria.network.api.WorkoutService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * create() reads Application.getInstance() with !!, so touching any of these values before the
 * Application instance exists throws.
 */
private val baseRetrofit = create()

val authApi: AuthService = baseRetrofit.create(AuthService::class.java)
val blogApi: BlogService = baseRetrofit.create(BlogService::class.java)
val dashboardApi: HistoryService = baseRetrofit.create(HistoryService::class.java)
val generalApi: AppConfigService = baseRetrofit.create(AppConfigService::class.java)
val purchaseApi: ShopService = baseRetrofit.create(ShopService::class.java)
val userApi: UserService = baseRetrofit.create(UserService::class.java)
val adsApi: AdService = baseRetrofit.create(AdService::class.java)
val workoutApi: WorkoutService = baseRetrofit.create(WorkoutService::class.java)

val databaseModule = module {
    // Koin creates the database on its first request and reuses it afterwards. HistoryRepository
    // gets its argument from get(), which is resolved from the registered definitions.
    single { AppDatabase.getDatabase(androidContext()) }
    single { HistoryRepository(get()) }
}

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
