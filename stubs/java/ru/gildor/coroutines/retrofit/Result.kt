/*
 * Stand-in for the library kotlin-coroutines-retrofit (ru.gildor.coroutines.retrofit), which no
 * registry here serves: the members the app calls, written from its callers.
 */
package ru.gildor.coroutines.retrofit

import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.resume

/** The outcome of a call: a body, an HTTP error status, or a failure to get an answer. */
sealed class Result<out T : Any?> {
    class Ok<out T : Any?>(val value: T, val response: okhttp3.Response) : Result<T>()
    class Error(val exception: HttpException, val response: okhttp3.Response) : Result<Nothing>()
    class Exception(val exception: Throwable) : Result<Nothing>()
}

/** Runs the call and suspends until it ends; errors come back in the Result, never thrown. */
suspend fun <T : Any?> Call<T>.awaitResult(): Result<T> = suspendCancellableCoroutine { continuation ->
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            @Suppress("UNCHECKED_CAST")
            continuation.resume(
                if (response.isSuccessful) Result.Ok(response.body() as T, response.raw())
                else Result.Error(HttpException(response), response.raw())
            )
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (!continuation.isCancelled) continuation.resume(Result.Exception(t))
        }
    })
    continuation.invokeOnCancellation { cancel() }
}
