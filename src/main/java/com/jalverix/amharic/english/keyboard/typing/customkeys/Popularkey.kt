/*
 * Wraps a list of PopularKeyOne entries under the field customkeys.
 */
package com.jalverix.amharic.english.keyboard.typing.customkeys

data class Popularkey(
   val customkeys: List<PopularKeyOne>
)
