/*
 * Carries a single nullable images string, and data-class equality compares that field alone.
 */
package app.rendavan.desktop.schema

data class GetImageFiles(val images: String?)
