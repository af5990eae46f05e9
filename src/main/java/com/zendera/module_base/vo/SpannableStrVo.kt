package com.zendera.module_base.vo

/** Colours the characters [start, end) with color ("#RRGGBB"). */
data class SpannableStrVo(val start: Int, val end: Int, val color: String)
