/*
 * Maps DeepseekChoice to JSON, translating the finish_reason key to the finishReason property and
 * handing message to its own adapter. Parsing clears one mask bit per key seen, even when the
 * value is null. It uses the plain constructor only if both keys appeared. Otherwise it calls the
 * synthetic default-argument constructor, cached in constructorRef, and passes the mask so absent
 * properties take their defaults.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DeepseekChoiceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeepseekChoice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "finish_reason")

  private val nullableDeepseekMessageAdapter: JsonAdapter<DeepseekMessage?> =
      moshi.adapter(DeepseekMessage::class.java, emptySet(), "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "finishReason")

  @Volatile
  private var constructorRef: Constructor<DeepseekChoice>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("DeepseekChoice").append(')') }

  override fun fromJson(reader: JsonReader): DeepseekChoice {
    var message: DeepseekMessage? = null
    var finishReason: String? = null
    // Example: input with only message clears bit 0 and ends at 0xfffffffe. Bit 1 stays set, so
    // finishReason falls back to its null default.
    var mask0 = -1
    reader.beginObject()
    // A repeated key overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableDeepseekMessageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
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
    if (mask0 == 0xfffffffc.toInt()) {
      return DeepseekChoice(
        message = message,
        finishReason = finishReason,
      )
    } else {
      val localConstructor: Constructor<DeepseekChoice> = this.constructorRef ?:
          DeepseekChoice::class.java.getDeclaredConstructor(DeepseekMessage::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker slot that the synthetic constructor
      // requires.
      return localConstructor.newInstance(
          message,
          finishReason,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeepseekChoice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are always emitted. A null value is then written or dropped according to the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("message")
    nullableDeepseekMessageAdapter.toJson(writer, value_.message)
    writer.name("finish_reason")
    nullableStringAdapter.toJson(writer, value_.finishReason)
    writer.endObject()
  }
}
