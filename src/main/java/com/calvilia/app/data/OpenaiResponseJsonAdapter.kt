/*
 * Converts OpenaiResponse to and from JSON with Moshi, reading and writing only the "choices" key
 * through an adapter for a list of OpenaiChoice. While reading, fromJson tracks in a bit mask
 * whether "choices" appeared. If it did, the constructor is called directly; if not, a defaults
 * constructor is found by reflection once, cached, and given the mask.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated from [OpenaiResponse] annotated with [JsonClass].
 */
class OpenaiResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OpenaiResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("choices")

  private val nullableListOfOpenaiChoiceAdapter: JsonAdapter<List<OpenaiChoice>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OpenaiChoice::class.java),
          emptySet(), "choices")

  /**
   * Volatile so a constructor cached on one thread is seen by others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<OpenaiResponse>? = null

  override fun fromJson(reader: JsonReader): OpenaiResponse {
    var choices: List<OpenaiChoice>? = null
    // All bits start set; bit 0 stands for choices, so reading it turns -1 into 0xfffffffe (-2).
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          choices = nullableListOfOpenaiChoiceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null for "choices" still clears the bit, so null is kept rather than the
    // default.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OpenaiResponse(
        choices = choices
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OpenaiResponse> = this.constructorRef ?:
          OpenaiResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bit 0 still set tells the constructor to use the default for choices.
      return localConstructor.newInstance(
          choices,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: OpenaiResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("choices")
    nullableListOfOpenaiChoiceAdapter.toJson(writer, value.choices)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("OpenaiResponse").append(')')
      }
}
