package log

/** The modules' one logger base, under the name the billing module imports. */
typealias Logger2 = app.log.Logger2
