/*
 * Declares a factory whose createImplInstance returns a T, plus a shared name-suffix constant.
 */
package ai.autox.android.xtaxi.core.apt;

public interface CreateFactoryAbility<T> {
    String SUFFIX = "_CreateFactory";

    T createImplInstance();
}
