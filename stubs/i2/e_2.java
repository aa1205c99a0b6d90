package i2;

/** Stand-in for the consent SDK's form error (not served here); the stand-in consent never fails. */
public class e_2 {
}
