/*
 * Reads and writes Content JSON, handing role to a nullable string adapter and parts to a list
 * adapter for Part. Only role has a default, so only role owns a bit in the mask. The parts key
 * must appear with a non-null value or parsing throws. The mask then picks between the direct
 * constructor and the cached synthetic default-argument constructor.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Content>() {
  private val options: JsonReader.Options = JsonReader.Options.of("role", "parts")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "role")

  private val listOfPartAdapter: JsonAdapter<List<Part>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Part::class.java), emptySet(),
      "parts")

  @Volatile
  private var constructorRef: Constructor<Content>? = null

  /**
   * Capacity 29 is the exact length of the resulting string.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Content").append(')') }

  override fun fromJson(reader: JsonReader): Content {
    var role: String? = null
    // Nullable here only to detect absence. An explicit JSON null for parts throws unexpectedNull
    // at once, while a missing key throws missingProperty after the object ends.
    var parts: List<Part>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          role = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          parts = listOfPartAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parts", "parts",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffffe only when role appeared and cleared bit 0. Otherwise bit 0 stays set, and
    // the synthetic constructor substitutes role's null default.
    if (mask0 == 0xfffffffe.toInt()) {
      return Content(
        role = role,
        parts = parts ?: throw Util.missingProperty("parts", "parts", reader),
      )
    } else {
      val localConstructor: Constructor<Content> = this.constructorRef ?:
          Content::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      return localConstructor.newInstance(
          role,
          parts ?: throw Util.missingProperty("parts", "parts", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Content?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("role")
    nullableStringAdapter.toJson(writer, value_.role)
    writer.name("parts")
    listOfPartAdapter.toJson(writer, value_.parts)
    writer.endObject()
  }
}
