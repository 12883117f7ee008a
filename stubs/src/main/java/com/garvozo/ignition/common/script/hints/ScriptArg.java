// Stand-in for the platform's name of a script function's argument.
package com.garvozo.ignition.common.script.hints;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ScriptArg {
    String value();
}
