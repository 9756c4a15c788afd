/*
 * Builds styled text in which one placeholder of a string resource becomes a clickable link.
 */
package se.valvifen.cellatlas.util

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.annotation.StringRes

/**
 * Given a URL string and a string resource id, creates an HTML linked text.
 */
object TextUtils {
    @JvmStatic
    fun insertHyperlinkToString(
        context: Context,
        @StringRes stringResId: Int,
        @StringRes hyperLinkTextResId: Int,
        link: String
    ): CharSequence {
        val mask = "&&&"
        // The marker is passed as the resource's format argument. For example, "Read %1$s" becomes
        // "Read &&&", and the marker is then replaced by "<a href='url'>text</a>" before the HTML
        // is parsed.
        var text = context.getString(stringResId, mask)
        text = text.replace(
            mask,
            makeHtmlString(link, context.getString(hyperLinkTextResId)),
            false
        )
        return fromHtml(text)
    }

    fun fromHtml(text: String) : Spanned {
        // On API 24 and later the mode-taking overload is used, and older versions fall back to
        // the one-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    private fun makeHtmlString(url: String, text: String): String {
        return "<a href='$url'>$text</a>"
    }
}
