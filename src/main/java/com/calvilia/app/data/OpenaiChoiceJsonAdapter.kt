/*
 * Reads and writes OpenaiChoice as JSON through Moshi. fromJson matches each key against a fixed
 * options table, hands the value to a nullable child adapter, and records in a bit mask which
 * fields appeared. When every field appeared, it calls the data class constructor directly.
 * Otherwise a cached reflective constructor receives the mask, so Kotlin fills the absent fields
 * with their defaults. toJson writes both keys in a fixed order.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class OpenaiChoiceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OpenaiChoice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "finish_reason")

  private val nullableOpenaiMessageAdapter: JsonAdapter<OpenaiMessage?> =
      moshi.adapter(OpenaiMessage::class.java, emptySet(), "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "finishReason")

  @Volatile
  private var constructorRef: Constructor<OpenaiChoice>? = null

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OpenaiChoice").append(')') }

  public override fun fromJson(reader: JsonReader): OpenaiChoice {
    var message: OpenaiMessage? = null
    var finishReason: String? = null
    // All bits start set. Bit 0 stands for message and bit 1 for finish_reason, and each bit is
    // cleared when its key is read. If a key repeats, the later value overwrites the earlier one.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // message
          message = nullableOpenaiMessageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // finish_reason
          finishReason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, with only finish_reason present the mask is 0xfffffffd. Bit 0 stays set, so the
    // defaults constructor supplies message.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OpenaiChoice(
          message = message,
          finishReason = finishReason
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OpenaiChoice> = this.constructorRef ?:
          OpenaiChoice::class.java.getDeclaredConstructor(OpenaiMessage::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          message,
          finishReason,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: OpenaiChoice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableOpenaiMessageAdapter.toJson(writer, value_.message)
    writer.name("finish_reason")
    nullableStringAdapter.toJson(writer, value_.finishReason)
    writer.endObject()
  }
}
