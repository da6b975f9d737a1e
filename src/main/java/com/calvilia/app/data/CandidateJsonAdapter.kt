/*
 * Converts Candidate to and from JSON through Moshi's streaming reader and writer, handing each
 * property to a nested adapter taken from the Moshi instance. Parsing records in a bit mask which
 * keys appeared. It then builds the object through the plain constructor when both keys were seen.
 * Otherwise it uses Kotlin's synthetic default-argument constructor, so the declared defaults fill
 * in the absent properties.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CandidateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Candidate>() {
  /**
   * Indexes match the when branches in fromJson: 0 is content and 1 is finishReason.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "finishReason")

  private val nullableContentAdapter: JsonAdapter<Content?> = moshi.adapter(Content::class.java,
      emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "finishReason")

  /**
   * Filled on the first parse that lacks a key, so the reflective lookup happens once rather than
   * once per object.
   */
  @Volatile
  private var constructorRef: Constructor<Candidate>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Candidate").append(')') }

  override fun fromJson(reader: JsonReader): Candidate {
    var content: Content? = null
    var finishReason: String? = null
    // Starts with every bit set, and a set bit means "use the default". Seeing content clears bit
    // 0 and seeing finishReason clears bit 1. An object with both keys therefore ends at
    // 0xfffffffc.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableContentAdapter.fromJson(reader)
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
      return Candidate(
        content = content,
        finishReason = finishReason,
      )
    } else {
      val localConstructor: Constructor<Candidate> = this.constructorRef ?:
          Candidate::class.java.getDeclaredConstructor(Content::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      return localConstructor.newInstance(
          content,
          finishReason,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Candidate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableContentAdapter.toJson(writer, value_.content)
    writer.name("finishReason")
    nullableStringAdapter.toJson(writer, value_.finishReason)
    writer.endObject()
  }
}
