/*
 * Two texture list choices for route drawing; drawPath defaults to TextureList1.
 */
package ai.autox.android.xtaxi.passenger.api.map

enum class TextureListType {
    TextureList1,
    TextureList2
}
