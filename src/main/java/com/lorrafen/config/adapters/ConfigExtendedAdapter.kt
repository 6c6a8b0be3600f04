package com.lorrafen.config.adapters

// No config class is passed to the base adapter, so construction always fails.
internal class ConfigExtendedAdapter<T> protected constructor() : ConfigAdapter<T>(null!!)
