// Stand-in for the video downloader's task type, which is not served here: AppConst only holds a list of it.
package com.jeffmony.downloader.model

class VideoTaskItem
