/*
 * Converts GenerationConfig to and from a JSON object with the keys temperature, maxOutputTokens
 * and responseModalities, and reads and writes each one through a nullable Moshi adapter for its
 * type. fromJson clears one bit of mask0 for each key it finds. If all three keys appear, it calls
 * the constructor directly. Otherwise it passes the mask to the class's synthetic defaults
 * constructor, so missing fields take their declared defaults; that constructor is looked up once
 * and cached.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerationConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenerationConfig>() {
  /**
   * selectName returns 0, 1 or 2 in this order, and the bit cleared for each key in fromJson
   * equals that index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("temperature", "maxOutputTokens",
      "responseModalities")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "temperature")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxOutputTokens")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "responseModalities")

  @Volatile
  private var constructorRef: Constructor<GenerationConfig>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GenerationConfig").append(')') }

  override fun fromJson(reader: JsonReader): GenerationConfig {
    var temperature: Float? = null
    var maxOutputTokens: Int? = null
    var responseModalities: List<String>? = null
    // Every bit starts set; bits 0, 1 and 2 stand for temperature, maxOutputTokens and
    // responseModalities still missing.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // temperature
          temperature = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // maxOutputTokens
          maxOutputTokens = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // responseModalities
          responseModalities = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped together with their values instead of failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with the low three bits cleared. Example: a body holding only temperature
    // leaves mask0 at 0xfffffffe, so the reflective path runs with bits 1 and 2 set, and those two
    // fields get their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set
      return GenerationConfig(
          temperature = temperature,
          maxOutputTokens = maxOutputTokens,
          responseModalities = responseModalities
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // The parameter types must match the synthetic constructor exactly: the three fields in
        // declaration order, then the int mask, then the marker, which is passed as null.
        localConstructor = GenerationConfig::class.java.getDeclaredConstructor(Float::class.javaObjectType,
            Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          temperature,
          maxOutputTokens,
          responseModalities,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GenerationConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("temperature")
    nullableFloatAdapter.toJson(writer, value_.temperature)
    writer.name("maxOutputTokens")
    nullableIntAdapter.toJson(writer, value_.maxOutputTokens)
    writer.name("responseModalities")
    nullableListOfStringAdapter.toJson(writer, value_.responseModalities)
    writer.endObject()
  }
}
