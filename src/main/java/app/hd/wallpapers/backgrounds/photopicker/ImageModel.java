/*
 * Holds one picker entry (title, file path, folder name, image count and a selected position) and
 * flattens it into an Android Parcel so it can pass between components. writeToParcel and the
 * private Parcel constructor must write and read the same fields in the same order, and CREATOR is
 * what the platform calls to rebuild instances.
 */
package app.hd.wallpapers.backgrounds.photopicker;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel  implements Parcelable {
  private int imageCount;
  private String folderName;
  private String path;
  private String title;

  /**
   * The public constructor does not set this, so it stays 0 until setSelectedPosition is called.
   * It is still carried through the parcel.
   */
  private int selectedPosition;

  public int getImageCount() {
    return imageCount;
  }

  public String getTitle() {
    return title;
  }

  public String getPath() {
    return path;
  }

  public String getFolderName() {
    return folderName;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  public static final Creator<ImageModel> CREATOR = new ParcelCreator();

  public ImageModel(String title, String path, String folderName, int imageCount) {
    this.title = title;
    this.path = path;
    this.folderName = folderName;
    this.imageCount = imageCount;
  }

  private ImageModel(Parcel in) {
    this.imageCount = in.readInt();
    this.folderName = in.readString();
    this.path = in.readString();
    this.title = in.readString();
    this.selectedPosition = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.imageCount);
    dest.writeString(this.folderName);
    dest.writeString(this.path);
    dest.writeString(this.title);
    dest.writeInt(this.selectedPosition);
  }

  static class ParcelCreator implements Parcelable.Creator<ImageModel> {

    @Override
    public ImageModel createFromParcel(Parcel source) {
      return new ImageModel(source);
    }

    @Override
    public ImageModel[] newArray(int size) {
      return new ImageModel[size];
    }
  }
}
