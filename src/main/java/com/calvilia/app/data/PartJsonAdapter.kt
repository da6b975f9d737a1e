/*
 * Moshi adapter that turns a JSON object into a Part and back, using only the text key. fromJson
 * scans the object and records in a bit mask whether text appeared. It then builds the Part with
 * its normal constructor or, when text was absent, through the reflective defaults constructor
 * that constructorRef caches. toJson always writes the text name.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PartJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Part>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  @Volatile
  private var constructorRef: Constructor<Part>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Part").append(')') }

  override fun fromJson(reader: JsonReader): Part {
    var text: String? = null
    // Bit 0 stays set while text is absent and needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null still counts as present, so {"text":null} takes the direct
          // constructor with text null.
          text = nullableStringAdapter.fromJson(reader)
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
    // -2 means bit 0 was cleared, so {"text":"hi"} returns Part("hi"), while {} keeps -1 and goes
    // through the defaults constructor.
    if (mask0 == 0xfffffffe.toInt()) {
      return Part(
        text = text,
      )
    } else {
      val localConstructor: Constructor<Part> = this.constructorRef ?:
          Part::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          text,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Part?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
