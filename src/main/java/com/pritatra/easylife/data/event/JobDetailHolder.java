/*
 * Pairs an optional JobDetailInfo with an int kind. The no-argument constructor leaves kind 0 and
 * the job null; passing a job always sets kind to 1.
 */
package com.pritatra.easylife.data.event;

import com.pritatra.easylife.data.entity.job.JobDetailInfo;

public final class JobDetailHolder
{
	private JobDetailInfo jobDetail;
	private int kind;

	public JobDetailHolder()
	{
	}

	public JobDetailHolder(int kind)
	{
		this.kind = kind;
	}

	public JobDetailHolder(JobDetailInfo job)
	{
		this.jobDetail = job;
		kind = 1;
	}

	public final JobDetailInfo getJobDetail()
	{
		return jobDetail;
	}

	public final int getKind()
	{
		return kind;
	}
}
