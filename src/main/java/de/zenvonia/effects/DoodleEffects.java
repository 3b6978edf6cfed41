package de.zenvonia.effects;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class DoodleEffects {

    // edge detection with hysteresis thresholds 70 (lower) and 90 (upper)
    public static void cannyEffect(Mat mGraySubmat, Mat mIntermediateMat) {
        // Input must be 8-bit; the edge map overwrites mIntermediateMat.
        Imgproc.Canny(mGraySubmat, mIntermediateMat, 70, 90);
    }

    public static void sobelEffect(Mat mGraySubmat, Mat mIntermediateMat) {}

}
