/*
 * Reads and writes OpenaiRequest as JSON. model and messages are required and throw on null or
 * absent values, while temperature and max_tokens are optional and tracked in a bit mask. After
 * the object closes, fromJson uses the direct constructor when both optional keys appeared.
 * Otherwise it uses a cached reflective constructor that receives the mask, so Kotlin applies the
 * null defaults. toJson writes all four keys in declaration order.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class OpenaiRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OpenaiRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("model", "messages", "temperature",
      "max_tokens")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "model")

  /**
   * Built from a parameterized List of OpenaiMessage, so each element is decoded by the adapter
   * Moshi resolves for OpenaiMessage.
   */
  private val listOfOpenaiMessageAdapter: JsonAdapter<List<OpenaiMessage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OpenaiMessage::class.java),
      emptySet(), "messages")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "temperature")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxTokens")

  @Volatile
  private var constructorRef: Constructor<OpenaiRequest>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("OpenaiRequest").append(')') }

  public override fun fromJson(reader: JsonReader): OpenaiRequest {
    var model: String? = null
    var messages: List<OpenaiMessage>? = null
    var temperature: Float? = null
    var maxTokens: Int? = null
    // Bits 2 and 3 mark temperature and max_tokens and are cleared when those keys are read. Bits
    // 0 and 1 are never cleared, because model and messages have no defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // model
          model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
            reader)
        }
        1 -> {
          // messages
          messages = listOfOpenaiMessageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "messages", "messages", reader)
        }
        2 -> {
          // temperature
          temperature = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // maxTokens
          maxTokens = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 is the mask with bits 2 and 3 cleared. For example, with model, messages and
    // temperature present but max_tokens absent, bit 3 stays set and gives 0xfffffffb. The
    // reflective path then runs and maxTokens takes its default.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OpenaiRequest(
          model = model ?: throw Util.missingProperty("model", "model", reader),
          messages = messages ?: throw Util.missingProperty("messages", "messages", reader),
          temperature = temperature,
          maxTokens = maxTokens
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OpenaiRequest> = this.constructorRef ?:
          OpenaiRequest::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Float::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required fields are still checked on this path, so a missing model or messages throws
      // before the constructor is invoked.
      return localConstructor.newInstance(
          model ?: throw Util.missingProperty("model", "model", reader),
          messages ?: throw Util.missingProperty("messages", "messages", reader),
          temperature,
          maxTokens,
          mask0,
          null
      )
    }
  }

  /**
   * Null temperature or maxTokens values are passed to the nullable adapters rather than skipped
   * here.
   */
  public override fun toJson(writer: JsonWriter, value_: OpenaiRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("messages")
    listOfOpenaiMessageAdapter.toJson(writer, value_.messages)
    writer.name("temperature")
    nullableFloatAdapter.toJson(writer, value_.temperature)
    writer.name("max_tokens")
    nullableIntAdapter.toJson(writer, value_.maxTokens)
    writer.endObject()
  }
}
