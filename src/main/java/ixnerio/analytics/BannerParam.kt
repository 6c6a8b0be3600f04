package ixnerio.analytics

/** Library event parameters. */
internal enum class BannerParam {

    /** Impressions count for banner ID. */
    impressions,

    /** Clicked banner ID. */
    banner_id,

    /** Clicked banner type. */
    banner_type,

    /** Clicked banner tag. */
    banner_tag;

}
