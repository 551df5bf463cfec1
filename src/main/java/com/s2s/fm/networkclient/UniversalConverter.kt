package com.s2s.fm.networkclient

import com.s2s.fm.communication.JsonDataParser
import com.s2s.fm.entity.ResponseData
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Reads the server's {"result", "error"} envelope with the app's own JsonDataParser, so the Kotlin
 * client treats results and errors the way the rest of the app does.
 */
class UniversalConverter : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type !is ParameterizedType || type.rawType != ResponseData::class.java) return null
        val resultType = type.actualTypeArguments[0]
        val parser = JsonDataParser()
        return Converter<ResponseBody, ResponseData<Any>> { body ->
            body.use { parser.parse(it.string(), resultType) }
        }
    }
}
