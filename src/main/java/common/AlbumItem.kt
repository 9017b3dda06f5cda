package common

/** One row of the album dialog: cover image, name, remark and whether it is the checked one. */
class AlbumItem(
    val avatarUrl: String? = null,
    val name: String? = null,
    val remark: String? = null,
    var checked: Boolean = false
)
