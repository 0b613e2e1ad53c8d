package com.fenranex.v2.maturedating.base.generic.packittems

/** Two values carried together (e.g. the result of a zip). */
data class PackTwoItems<A, B>(val first: A, val second: B)
