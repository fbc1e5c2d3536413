/*
 * Exposes the package-qualified C2D_MESSAGE permission name as a constant.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "yuth.photo.easy.video.cutter.amblem.inc.permission.C2D_MESSAGE";
    }
}
