/*
 * Converts GeminiRequest to and from JSON with Moshi, handing each field to an adapter taken from
 * the Moshi instance at construction. Reading walks the object's names, matches them against a
 * fixed option list, skips unknown ones, and records in a bit mask which defaulted fields were
 * seen. When all three are seen, the data class constructor is called directly. Otherwise the
 * Kotlin defaults constructor is looked up by reflection, kept for later calls, and given the mask
 * so absent fields take their defaults. Writing emits all four names in a fixed order.
 */
package com.calvilia.app.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "REDUNDANT_NULLABLE")
class GeminiRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GeminiRequest>() {
    override fun toString(): String = "GeneratedJsonAdapter(GeminiRequest)"

    /**
     * The order here fixes the indices 0 to 3 that selectName returns and that the when branches
     * below rely on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("contents", "systemInstruction", "generationConfig", "tools")
  
    private val listOfContentAdapter: JsonAdapter<List<Content>> = moshi.adapter(Types.newParameterizedType(List::class.java,
  		Content::class.java), emptySet(), "contents")
    
    private val nullableContentAdapter: JsonAdapter<Content?> = moshi.adapter(Content::class.java, emptySet(), "systemInstruction")

    private val nullableGenerationConfigAdapter: JsonAdapter<GenerationConfig?> = moshi.adapter(GenerationConfig::class.java,
        emptySet(), "generationConfig")

    private val nullableListOfToolAdapter: JsonAdapter<List<Tool>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
  		Tool::class.java), emptySet(), "tools")
    
    /**
     * Holds the reflected defaults constructor after the first lookup; volatile so a value stored
     * by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<GeminiRequest>? = null
    
    override fun fromJson(reader: JsonReader): GeminiRequest? {
        var contents: List<Content>? = null
        var systemInstruction: Content? = null
        var generationConfig: GenerationConfig? = null
        var tools: List<Tool>? = null
        // Starts with every bit set; reading field 1, 2 or 3 clears bit 1, 2 or 3, and any bit
        // still set later tells the defaults constructor to use that field's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for contents is rejected here, while a missing
                    // contents key is rejected only after the loop.
                    contents = listOfContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contents", "contents", reader)
                }
                1 -> {
                    systemInstruction = nullableContentAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2.inv())
                }
                2 -> {
                    generationConfig = nullableGenerationConfigAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4.inv())
                }
                3 -> {
                    tools = nullableListOfToolAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 is the mask with exactly bits 1 to 3 cleared. Example: an object holding only
        // contents and tools leaves 0xfffffff7, so the reflective path runs and systemInstruction
        // and generationConfig get their defaults.
        if (mask0 == 0xfffffff1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GeminiRequest(
                contents = contents ?: throw Util.missingProperty("contents", "contents", reader),
                systemInstruction = systemInstruction,
                generationConfig = generationConfig,
                tools = tools
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GeminiRequest> = this.constructorRef ?:
                GeminiRequest::class.java.getDeclaredConstructor(List::class.java, Content::class.java,
                GenerationConfig::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                contents ?: throw Util.missingProperty("contents", "contents", reader),
                systemInstruction,
                generationConfig,
                tools,
                mask0,
                null
            )
        }
    }
    
    override fun toJson(writer: JsonWriter, value: GeminiRequest?) {
        // A null request is refused rather than written as JSON null.
        if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contents")
        listOfContentAdapter.toJson(writer, value.contents)
        writer.name("systemInstruction")
        nullableContentAdapter.toJson(writer, value.systemInstruction)
        writer.name("generationConfig")
        nullableGenerationConfigAdapter.toJson(writer, value.generationConfig)
        writer.name("tools")
        nullableListOfToolAdapter.toJson(writer, value.tools)
        writer.endObject()

    }
}
