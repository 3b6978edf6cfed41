package de.zenvonia.effects;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class DoodleEffects {

    // edge detection with hysteresis thresholds 70 (lower) and 90 (upper)
    public static void cannyEffect(Mat mGraySubmat, Mat mIntermediateMat) {
        // Input must be 8-bit; the edge map overwrites mIntermediateMat.
        Imgproc.Canny(mGraySubmat, mIntermediateMat, 70, 90);
    }

    // |Sobel x| + |Sobel y| of 16-bit derivatives, so falling edges count
    public static void sobelEffect(Mat mGraySubmat, Mat mIntermediateMat) {
        Mat dy = new Mat();
        Imgproc.Sobel(mGraySubmat, mIntermediateMat, CvType.CV_16S, 1, 0);
        Imgproc.Sobel(mGraySubmat, dy, CvType.CV_16S, 0, 1);
        Core.convertScaleAbs(mIntermediateMat, mIntermediateMat);
        Core.convertScaleAbs(dy, dy);
        Core.add(mIntermediateMat, dy, mIntermediateMat);
        dy.release();
    }

}
