// Stand-in for coil-svg's coil.request.css (Coil 2): the CSS a request gives the SVG decoder.
package coil.request

private const val CSS_KEY = "coil#css"

fun Parameters.css(): String? = value(CSS_KEY)
