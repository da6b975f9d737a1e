/*
 * Converts DeepseekRequest to and from JSON with Moshi, using one sub-adapter per property and the
 * wire names model, messages, temperature and max_tokens. fromJson reads keys in any order and
 * records in a bit mask which defaulted properties appeared. It then builds the object either
 * directly or through a cached defaults constructor. toJson writes all four keys in a fixed order.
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
 * Generated from [DeepseekRequest] annotated with [JsonClass].
 */
class DeepseekRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DeepseekRequest>() {
  /**
   * The position of each name here is the case number in fromJson's when, so reordering these
   * names would route values to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("model",
      "messages",
      "temperature",
      "max_tokens")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "model")

  private val listOfDeepseekMessageAdapter: JsonAdapter<List<DeepseekMessage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeepseekMessage::class.java),
          emptySet(), "messages")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "temperature")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxTokens")

  /**
   * This is looked up on the first use of the reflective path and then reused, and the volatile
   * write makes it visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<DeepseekRequest>? = null

  override fun fromJson(reader: JsonReader): DeepseekRequest {
    var model: String? = null
    var messages: List<DeepseekMessage>? = null
    var temperature: Float? = null
    var maxTokens: Int? = null
    // All bits start set, and bit 2 (temperature) and bit 3 (max_tokens) are cleared when their
    // key is read, even if the value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for model or messages fails here at once, but a missing key is only
        // caught after endObject.
        0 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
            reader)
        1 -> messages = listOfDeepseekMessageAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("messages", "messages", reader)
        2 -> {
          temperature = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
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
    // With both optional keys read the mask is -1 and 0xfffffffb and 0xfffffff7, which is
    // 0xfffffff3. If only temperature came, the mask stays 0xfffffffb and the reflective path
    // runs.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DeepseekRequest(
        model = model ?: throw Util.missingProperty("model", "model", reader),
        messages = messages ?: throw Util.missingProperty("messages", "messages", reader),
        temperature = temperature,
        maxTokens = maxTokens
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DeepseekRequest> = this.constructorRef ?:
          DeepseekRequest::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Float::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set mask bits tell the defaults constructor which arguments to replace with their declared
      // defaults, which are both null here, and the trailing null fills the marker parameter.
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
   * A null value throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: DeepseekRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("model")
    stringAdapter.toJson(writer, value.model)
    writer.name("messages")
    listOfDeepseekMessageAdapter.toJson(writer, value.messages)
    writer.name("temperature")
    nullableFloatAdapter.toJson(writer, value.temperature)
    writer.name("max_tokens")
    nullableIntAdapter.toJson(writer, value.maxTokens)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DeepseekRequest").append(')')
      }
}
