/*
 * Byte codes for four rotations, each also with a mirrored form.
 */
package mgui.drawable;

/** 图像变换常量 */
public interface Transf {
byte ROT_NONE = 0;
byte ROT_90 = 1;
byte ROT_180 = 3;
byte ROT_270 = 4;
byte MROT_NONE = 5;
byte MROT_90 = 6;
byte MROT_180 = 7;
byte MROT_270 = 8;
}
