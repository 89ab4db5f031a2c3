package A3;

import kotlin.jvm.functions.Function0;

/** Stand-in for Kotlin's shrunk function type () -> R, the type of a listener. */
public interface a_2<R> extends Function0<R> {
}
