/*
 * Empty XML resource holder that cannot be instantiated.
 */
package app.hd.wallpapers.backgrounds;

public final class R$xml {
    private R$xml() {
    }
}
