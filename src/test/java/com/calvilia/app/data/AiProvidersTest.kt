/*
 * Checks the wire format of the three chat clients against the shared mock server. In each client
 * test, one JSON reply is queued and the Retrofit service is called. The test checks the decoded
 * fields, then takes the recorded request to check its method, path, headers and body. All tests
 * share one server queue, so each queued reply must be used by exactly one call and taken once.
 * Otherwise a later test would read a stale request. The last test calls the Moshi adapters
 * directly to check how missing, null, unknown and defaulted fields decode.
 */
package com.calvilia.app.data

import com.calvilia.app.TestServer
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiProvidersTest {
    /**
     * TestServer starts this server once per run and points each client's base URL property at it
     * before any client is used.
     */
    private val server = TestServer.server
    private val moshi = Moshi.Builder().build()

    private fun reply(json: String) = server.enqueue(MockResponse().setBody(json).setHeader("Content-Type", "application/json"))

    @Test
    fun geminiSendsContentsAndKeyAndDecodesCandidates() {
        reply("""{"candidates":[{"content":{"role":"model","parts":[{"text":"Drink up"}]},"finishReason":"STOP"}],"usage":1}""")
        val request = GeminiRequest(
            contents = listOf(Content(role = "user", parts = listOf(Part("hi")))),
            generationConfig = GenerationConfig(maxOutputTokens = 64),
            tools = listOf(Tool(googleSearch = emptyMap()))
        )
        // The model name and key go into the URL, as the path assertion below shows: the model in
        // the path segment and the key as a query parameter.
        val response = runBlocking { GeminiRetrofitClient.service.generateContent("gemini-test", "k1", request) }
        assertEquals("Drink up", response.candidates!![0].content!!.parts[0].text)
        assertEquals("STOP", response.candidates!![0].finishReason)
        // takeRequest returns requests in arrival order, so it returns the request made by the
        // call above.
        val sent = server.takeRequest()
        assertEquals("POST", sent.method)
        assertEquals("/v1beta/models/gemini-test:generateContent?key=k1", sent.path)
        val body = JSONObject(sent.body.readUtf8())
        assertEquals("hi", body.getJSONArray("contents").getJSONObject(0).getJSONArray("parts").getJSONObject(0).getString("text"))
        assertEquals(64, body.getJSONObject("generationConfig").getInt("maxOutputTokens"))
        // An empty map serializes as an empty JSON object, so googleSearch is sent as {} with no
        // keys.
        assertEquals(0, body.getJSONArray("tools").getJSONObject(0).getJSONObject("googleSearch").length())
    }

    @Test
    fun deepseekSendsBearerAndMaxTokensAndDecodesChoices() {
        reply("""{"id":"x","choices":[{"message":{"role":"assistant","content":"Sip"},"finish_reason":"stop"}]}""")
        // maxTokens goes out as max_tokens (see the body check), so the request uses snake_case
        // names on the wire.
        val request = DeepseekRequest("deepseek-chat", listOf(DeepseekMessage("user", "hi")), maxTokens = 50)
        val response = runBlocking { DeepseekRetrofitClient.service.createChatCompletion("Bearer k2", request) }
        assertEquals("Sip", response.choices!![0].message!!.content)
        assertEquals("stop", response.choices!![0].finishReason)
        val sent = server.takeRequest()
        // Deepseek's path has no /v1 prefix, unlike OpenAI's, so each client needs its own base
        // URL and path.
        assertEquals("POST /chat/completions", "${sent.method} ${sent.path}")
        assertEquals("Bearer k2", sent.getHeader("Authorization"))
        val body = JSONObject(sent.body.readUtf8())
        assertEquals(50, body.getInt("max_tokens"))
        assertEquals("user", body.getJSONArray("messages").getJSONObject(0).getString("role"))
    }

    @Test
    fun openaiSendsBearerAndDecodesChoices() {
        reply("""{"choices":[{"message":{"role":"assistant","content":"Gulp"},"finish_reason":"length"}]}""")
        // temperature is set but not asserted; only the model and max_tokens are checked in the
        // body.
        val request = OpenaiRequest("gpt-test", listOf(OpenaiMessage("user", "hi")), temperature = 0.5f, maxTokens = 20)
        val response = runBlocking { OpenaiRetrofitClient.service.createChatCompletion("Bearer k3", request) }
        assertEquals("Gulp", response.choices!![0].message!!.content)
        assertEquals("length", response.choices!![0].finishReason)
        val sent = server.takeRequest()
        assertEquals("POST /v1/chat/completions", "${sent.method} ${sent.path}")
        assertEquals("Bearer k3", sent.getHeader("Authorization"))
        val body = JSONObject(sent.body.readUtf8())
        assertEquals("gpt-test", body.getString("model"))
        assertEquals(20, body.getInt("max_tokens"))
    }

    @Test
    fun adaptersRejectMissingOrNullRequiredFieldsSkipUnknownKeysAndFillDefaults() {
        val content = moshi.adapter(Content::class.java)
        // A missing parts key fails to decode, and so does an explicit null in the next line, so
        // parts is required and not nullable.
        assertThrows(JsonDataException::class.java) { content.fromJson("""{"role":"user"}""") }
        assertThrows(JsonDataException::class.java) { content.fromJson("""{"parts":null}""") }
        val message = moshi.adapter(DeepseekMessage::class.java)
        // role is required on a message: a missing role and a null role both throw.
        assertThrows(JsonDataException::class.java) { message.fromJson("""{"content":"x"}""") }
        assertThrows(JsonDataException::class.java) { message.fromJson("""{"role":null,"content":"x"}""") }
        // The unknown key extra, even with a nested value, is skipped, and the message still
        // equals one built from role and content.
        assertEquals(DeepseekMessage("user", "x"), message.fromJson("""{"role":"user","extra":{"a":[1]},"content":"x"}"""))
        // An empty part object still decodes: role and text are nullable and come back null.
        val parsed = content.fromJson("""{"parts":[{}]}""")!!
        assertNull(parsed.role)
        assertNull(parsed.parts[0].text)
        // An empty object gives a response whose only field, choices, is null.
        assertEquals(OpenaiResponse(null), moshi.adapter(OpenaiResponse::class.java).fromJson("{}"))
        // Fields absent from the JSON take their constructor defaults, so the result equals a
        // config built with only temperature.
        assertEquals(GenerationConfig(temperature = 0.2f), moshi.adapter(GenerationConfig::class.java).fromJson("""{"temperature":0.2}"""))
    }
}
