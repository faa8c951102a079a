/*
 * Requests the current advertisement from the API and keeps the stored AdvInfo in step with it,
 * downloading the advert image to local storage when needed. Only the first item of the list is
 * used. When its showContent matches the stored one, the stored localPath is carried over and the
 * info is saved at once. Otherwise the new info is saved only after its image download returns a
 * file, so the previous advert stays stored until then. An empty or null list clears the stored
 * advert, while an unsuccessful response or a request failure leaves the store untouched.
 */
package com.pritatra.easylife.ui.launch;

import android.content.Context;
import android.text.TextUtils;

import com.galderel.download.Downloader;
import com.pritatra.easylife.api.ApiService;
import com.pritatra.easylife.data.entity.common.AdvInfo;
import com.pritatra.easylife.data.entity.common.AdvResponse;
import com.pritatra.easylife.data.file.UserInfoStore;
import com.pritatra.easylife.global.AsyncTask;
import com.pritatra.easylife.global.StoragePaths;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.utils.StorageDirUtils;

import java.io.File;

public final class AdvLoader {
    public static void fetchAdvert(Context context) {
        final Context ctx = context;
        final UserInfoStore store = UserInfoStore.getInstance();
        ApiService.requestAdvertisement(new RequestCallback<AdvResponse>() {
            @Override
            public final void onSuccess(AdvResponse o) {
                if (o.isSuccessfull()) {
                    if (o.getResult().getList() != null && !o.getResult().getList().isEmpty()) {
                        AdvInfo oldAdvInfo = store.getAdvInfo();
                        AdvInfo newAdvInfo = o.getResult().getList().get(0);
                        // Adverts are matched by showContent alone; an empty stored showContent
                        // never counts as a match, so that case falls to the new-download branch.
                        if (oldAdvInfo != null && !TextUtils.isEmpty(oldAdvInfo.getShowContent())
                                && oldAdvInfo.getShowContent().equals(newAdvInfo.getShowContent())) {
                            //old is the same as new
                            newAdvInfo.setLocalPath(oldAdvInfo.getLocalPath());
                            // Saved before any re-download so the fresh server fields are stored
                            // even if the download then fails.
                            store.saveAdvInfo(newAdvInfo);

                            // A matching advert whose localPath is empty has no local file, so the
                            // image is fetched again for the same showContent.
                            if (TextUtils.isEmpty(newAdvInfo.getLocalPath())) {
                                //no cached file for the advert, download it again
                                if (!TextUtils.isEmpty(newAdvInfo.getShowContent())) {
                                    new AsyncTask() {
                                        @Override
                                        protected final Object doInBackground(Object[] params) {
                                            File dir = StorageDirUtils.getStorageDir(ctx, StoragePaths.DOWNLOAD_DIR);
                                            // Appending the current time in milliseconds gives
                                            // each download its own file name, so repeated
                                            // downloads do not share one.
                                            File file = new File(dir, "Launch_Image" + System.currentTimeMillis());
                                            // The image address is a fixed base with showContent
                                            // appended; the task's hashCode, as a string, goes to
                                            // the downloader as its second argument.
                                            return Downloader.getInstance(ctx).download(file, hashCode() + "", "http://launch-images.example/" + newAdvInfo.getShowContent(), null);
                                        }

                                        @Override
                                        protected final void onPostExecute(Object result) {
                                            File file = (File) result;
                                            super.onPostExecute(file);
                                            // A null result leaves localPath empty in the store,
                                            // so the next fetch that matches this advert tries the
                                            // download again.
                                            if (file != null) {
                                                newAdvInfo.setLocalPath(file.getAbsolutePath());
                                                store.saveAdvInfo(newAdvInfo);
                                            }
                                        }
                                    }.execute();
                                }
                            }
                        } else {
                            //download new advert.
                            if (!TextUtils.isEmpty(newAdvInfo.getShowContent())) {
                                // Unlike the matching branch, nothing is saved before the download
                                // here, so in this branch the new advert is only stored together
                                // with a local file path.
                                new AsyncTask() {
                                    @Override
                                    protected final Object doInBackground(Object[] params) {
                                        File dir = StorageDirUtils.getStorageDir(ctx, StoragePaths.DOWNLOAD_DIR);
                                        File file = new File(dir, "Launch_Image" + System.currentTimeMillis());
                                        return Downloader.getInstance(ctx).download(file, hashCode() + "", "http://launch-images.example/" + newAdvInfo.getShowContent(), null);
                                    }

                                    @Override
                                    protected final void onPostExecute(Object result) {
                                        File file = (File) result;
                                        super.onPostExecute(file);
                                        // A null file means the store keeps whichever advert it
                                        // already held.
                                        if (file != null) {
                                            newAdvInfo.setLocalPath(file.getAbsolutePath());
                                            store.saveAdvInfo(newAdvInfo);
                                        }
                                    }
                                }.execute();
                            }
                        }
                    } else {
                        // An empty or missing list saves null in place of the stored advert.
                        store.saveAdvInfo((AdvInfo) null);
                    }
                }
            }

            // Failures are ignored, and the stored advert, if any, is kept.
            @Override
            public final void onFailure(ErrorType type, String message) {
            }
        });
    }
}
