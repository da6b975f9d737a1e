/*
 * Builds a prompt asking the AI for five water reminders in the selected tone, sends it through
 * the view model, then reports the outcome in a toast. isAiGenerating is cleared in the finally
 * block, so a busy indicator bound to it ends after success or failure alike.
 */
package com.calvilia.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal suspend fun sendReminderAiRequest(appLanguage: String, viewModel: WaterViewModel, context: Context, selectedTone: MutableState<String>, isAiGenerating: MutableState<Boolean>) {
    try {
        val tone = selectedTone.value
        // HYPE and SIMPLE get their own wording; any other value, including an empty or unknown
        // tone, falls to the sarcastic commanding prompt. Language "el" yields Greek, anything
        // else English.
        val prompt = when (tone) {
            "HYPE" -> "Generate 5 extremely unique high-energy playful notification reminders to drink water to hype the user up! Strictly wrap each inside <add_reminder>...</add_reminder>. Use funny text-emojis like ( ◜‿◝ )♡, (｡･ω･｡)ﾉ♡, (・o・), ಠ_ʖಠ, ಠ_ಠ, ಠ︵ಠ, (•‿•), ◉‿◉, ᕙ( • ‿ • )ᕗ and others. Respond entirely in ${if (appLanguage == "el") "Greek" else "English"} language."
            "SIMPLE" -> "Generate 5 warm friendly notification reminders to stay hydrated. Gently remind the user. Strictly wrap each inside <add_reminder>...</add_reminder>. Use funny text-emojis like ( ◜‿◝ )♡, (｡･ω･｡)ﾉ♡, (・o・), ಠ_ʖಠ, ಠ_ಠ, ಠ︵ಠ, (•‿•), ◉‿◉, ᕙ( • ‿ • )ᕗ. Respond entirely in ${if (appLanguage == "el") "Greek" else "English"} language."
            else -> "Generate 5 funny, sarcastic, or goofily commanding notification messages to order the user to drink water in a highly playful way! Strictly wrap each inside <add_reminder>...</add_reminder>. Use funny text-emojis like ( ◜‿◝ )♡, (｡･ω･｡)ﾉ♡, (・o・), ಠ_ʖಠ, ಠ_ಠ, ಠ︵ಠ, (•‿•), ◉‿◉, ᕙ( • ‿ • )ᕗ. Respond entirely in ${if (appLanguage == "el") "Greek" else "English"} language."
        }
        viewModel.sendSilentAiRequest(prompt)
        // This toast appears once sendSilentAiRequest returns without throwing, and always claims
        // five reminders rather than counting what was added.
        val msg = if (appLanguage == "el") "Προστέθηκαν 5 νέα μηνύματα AI!" else "AI Coach successfully added 5 new custom reminders!"
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        // A null localizedMessage prints as the text null in this template.
        Toast.makeText(context, "AI Error: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
    } finally {
        isAiGenerating.value = false
    }
}
