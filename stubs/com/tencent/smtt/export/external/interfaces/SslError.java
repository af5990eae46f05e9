// Stand-in for the X5 browser core's SSL error type.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
