/*
 * Reads and writes OpenaiMessage as JSON, using one shared String adapter for both role and
 * content. Both fields are required, so fromJson throws when either is JSON null or absent.
 * Unknown keys are skipped.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OpenaiMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OpenaiMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("role", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "role")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("OpenaiMessage").append(')') }

  public override fun fromJson(reader: JsonReader): OpenaiMessage {
    var role: String? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null value throws here, at the reader's current position, rather than after
        // the object closes.
        0 -> {
          // role
          role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role", "role",
            reader)
        }
        1 -> {
          // content
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null and fails here. If a key repeats, the
    // last value read is used.
    return OpenaiMessage(
        role = role ?: throw Util.missingProperty("role", "role", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  /**
   * Writes role and then content, both as strings, since neither field can be null.
   */
  public override fun toJson(writer: JsonWriter, value_: OpenaiMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
