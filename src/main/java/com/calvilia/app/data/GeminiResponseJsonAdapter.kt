/*
 * Reads and writes GeminiResponse as a JSON object with a single key, candidates, and hands the
 * list itself to a Moshi adapter for List<Candidate>. fromJson records in a bitmask whether
 * candidates appeared. If it did, the plain constructor runs; if not, a reflectively found
 * constructor lets the class fill in its own default.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeminiResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GeminiResponse>() {
  /**
   * selectName returns 0 for candidates and -1 for any other key, so the when branches below line
   * up with this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("candidates")

  private val nullableListOfCandidateAdapter: JsonAdapter<List<Candidate>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Candidate::class.java),
      emptySet(), "candidates")

  /**
   * Set after the first reflective lookup and reused afterwards; volatile so a constructor cached
   * by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<GeminiResponse>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("GeminiResponse").append(')') }

  override fun fromJson(reader: JsonReader): GeminiResponse {
    var candidates: List<Candidate>? = null
    // Starts with every bit set; bit 0 stays set while candidates has not been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // candidates
          candidates = nullableListOfCandidateAdapter.fromJson(reader)
          // The bit is cleared even when the value was JSON null, because an explicit null still
          // counts as supplied and must not be swapped for the default.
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
    // Example: with candidates present, mask0 is -1 with bit 0 cleared, which is 0xfffffffe, so
    // the direct call runs; an object without that key leaves -1 and takes the reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set
      return GeminiResponse(
        candidates = candidates
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        localConstructor = GeminiResponse::class.java.getDeclaredConstructor(
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
        candidates,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GeminiResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("candidates")
    nullableListOfCandidateAdapter.toJson(writer, value_.candidates)
    writer.endObject()
  }
}
