package utils

/**
 * Helper of the background category screen; it has no members.
 */
class CategoriesHelper
