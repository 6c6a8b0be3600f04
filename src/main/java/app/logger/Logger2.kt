package app.logger

/** The modules' one logger base, under the name the analytics module imports. */
typealias Logger2 = app.log.Logger2
