// Stand-in for the mlsdev RxImagePicker library's Sources (not on Maven Central): where an image is picked from.
package com.mlsdev.rximagepicker

enum class Sources { CAMERA, GALLERY, DOCUMENTS, CHOOSER }
