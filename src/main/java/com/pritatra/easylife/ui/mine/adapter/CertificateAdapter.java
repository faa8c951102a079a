/*
 * Shows user certificates as grid cells, each with a name and a cover image fetched by the shared
 * image loader. setCertificates swaps in the list and redraws it. Each cell picks between two
 * cover images by the certificate's yes-or-no flag.
 */
package com.pritatra.easylife.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.easylife.R;
import com.pritatra.easylife.data.entity.account.UserCertificate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class CertificateAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied, and null counts as zero items.
     */
    private List<UserCertificate> certificates;

    public CertificateAdapter(Context context) {
        this.context = context;
    }

    public void setCertificates(List<UserCertificate> certificates) {
        this.certificates = certificates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return certificates != null ? certificates.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CertificateViewHolder certificateHolder = (CertificateViewHolder) holder;
        UserCertificate certificate = certificates.get(position);
        certificateHolder.bind(certificate);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CertificateViewHolder(context, parent);
    }

    public final class CertificateViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView coverView;

        public CertificateViewHolder(Context context, ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.grid_item_cer, parent, false));
        }

        private CertificateViewHolder(final View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Cer);
            coverView = (ImageView) itemView.findViewById(R.id.ImageView_Cer);
        }

        /**
         * Only a flag of exactly 1 selects the yes cover; any other value, such as 0 or 2, falls
         * to the no cover. Both branches build the URL by appending the stored image path to the
         * same fixed host prefix, so the stored value must be a path relative to that host.
         */
        public void bind(UserCertificate certificate) {
            nameView.setText(certificate.getName());
            if (1 == certificate.getYesOrNo()) {
                String url = "http://img-cdn.example/" + certificate.getCoverImgYes();
                ImageLoader.getInstance().displayImage(url, coverView);
            } else {
                String url = "http://img-cdn.example/" + certificate.getCoverImgNo();
                ImageLoader.getInstance().displayImage(url, coverView);
            }
        }
    }
}
