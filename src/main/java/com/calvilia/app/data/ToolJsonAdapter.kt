/*
 * Moshi adapter mapping a Tool to a JSON object with one googleSearch key and back. fromJson reads
 * that key through the Map<String, Any> adapter and skips any other name. A bit mask then chooses
 * between Tool's normal constructor and the reflective defaults constructor cached in
 * constructorRef, which is needed only when the key is missing.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ToolJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Tool>() {
  private val options: JsonReader.Options = JsonReader.Options.of("googleSearch")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "googleSearch")

  @Volatile
  private var constructorRef: Constructor<Tool>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Tool").append(')') }

  override fun fromJson(reader: JsonReader): Tool {
    var googleSearch: Map<String, Any>? = null
    // Bit 0 stays set while googleSearch is absent and needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An empty object decodes to an empty map and an explicit null is accepted too; either
          // way bit 0 is cleared.
          googleSearch = nullableMapOfStringAnyAdapter.fromJson(reader)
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
    if (mask0 == 0xfffffffe.toInt()) {
      return Tool(
        googleSearch = googleSearch,
      )
    } else {
      val localConstructor: Constructor<Tool> = this.constructorRef ?:
          Tool::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          googleSearch,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Tool?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The name is always written; a null map then goes out as null only when the writer serializes
    // nulls, otherwise Moshi drops the pair.
    writer.name("googleSearch")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.googleSearch)
    writer.endObject()
  }
}
