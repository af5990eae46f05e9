/*
 * Share content kinds; WORD_IMAGE is the only one.
 */
package com.zendera.module_base.third.listener.umeng

enum class ShareContentType { WORD_IMAGE }
