// Stand-in for androidx.fragment.app.FragmentActivity (served only as an AAR). This desktop program has no
// UI: the type is only passed through the data layer's interfaces.
package androidx.fragment.app

open class FragmentActivity
