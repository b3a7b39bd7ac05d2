/*
 * Registers the app's repositories in a Koin module as singletons, each created once on first
 * request and then shared. Every repository gets the Android application context first, then
 * collaborators resolved through get(), so those types must be declared elsewhere in the Koin
 * graph or resolution fails.
 */
package com.fenraria.fenraria.di

import com.fenraria.fenraria.repository.AdsRepository
import com.fenraria.fenraria.repository.AuthRepository
import com.fenraria.fenraria.repository.BlogRepository
import com.fenraria.fenraria.repository.DashboardRepository
import com.fenraria.fenraria.repository.GeneralRepository
import com.fenraria.fenraria.repository.PurchaseRepository
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.repository.WorkoutRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Defines a module for DI.
 */
val dataModule = module {
    single<AuthRepository> { AuthRepository(androidContext(), get()) }
    single<BlogRepository> { BlogRepository(androidContext(), get()) }
    // Takes two resolved dependencies, unlike the other repositories, which take one.
    single<DashboardRepository> { DashboardRepository(androidContext(), get(), get()) }
    single<GeneralRepository> { GeneralRepository(androidContext(), get()) }
    single<PurchaseRepository> { PurchaseRepository(androidContext(), get()) }
    single<UserRepository> { UserRepository(androidContext(), get()) }
    single<AdsRepository> { AdsRepository(androidContext(), get()) }
    single<WorkoutRepository> { WorkoutRepository(androidContext(), get()) }
}
