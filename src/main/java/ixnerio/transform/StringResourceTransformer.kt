package ixnerio.transform

import android.content.Context
import android.content.res.Resources
import ixnerio.config.PromoBanner

class StringResourceTransformer(context: Context) : BannerTransformer {

    private val resources: Resources = context.resources
    private val packageName: String = context.packageName

    private fun resolveString(text: String?): String {
        if (!text.isNullOrEmpty() && text.startsWith("string://")) {
            // strip the "string://" prefix to get the resource name
            val resourceName = text.substring(9)
            val resourceId = this.resources.getIdentifier(resourceName, "string", packageName)
            // A name with no string resource (id 0) becomes an empty string.
            return if (resourceId != 0) resources.getString(resourceId) else ""
        }

        // Null becomes ""; plain text is returned unchanged.
        return text ?: ""
    }

    override fun transform(banner: PromoBanner): PromoBanner {
        // Changes and returns the same banner instance instead of a copy.
        banner.title = resolveString(banner.title)
        banner.subtitle = resolveString(banner.subtitle)
        banner.buttonText = resolveString(banner.buttonText)

        return banner
    }
}
