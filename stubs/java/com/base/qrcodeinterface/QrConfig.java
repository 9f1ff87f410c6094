// Stand-in for the QR scanner's settings: scan line colour and whether the gallery may stand in for the camera.
package com.base.qrcodeinterface;

public class QrConfig {
    public final int scanLineColor;
    public final boolean disabledGallery;

    private QrConfig(Builder builder) {
        this.scanLineColor = builder.scanLineColor;
        this.disabledGallery = builder.disabledGallery;
    }

    public static class Builder {
        private int scanLineColor;
        private boolean disabledGallery;

        public Builder setScanLineColor(int scanLineColor) {
            this.scanLineColor = scanLineColor;
            return this;
        }

        public Builder setDisabledGallery(boolean disabledGallery) {
            this.disabledGallery = disabledGallery;
            return this;
        }

        public QrConfig build() {
            return new QrConfig(this);
        }
    }
}
