// Stand-in for androidx.fragment.app.Fragment (served only as an AAR). This desktop program has no UI: the
// type is only passed through the data layer's interfaces.
package androidx.fragment.app

open class Fragment
