package com.taldalor.teach.acc369.vo;

/**
 * 授权申请信息（license.apply）。Acc369Sender.applyLicense 尚未实现，目前没有读取任何字段。
 */
public class LicenseApplyVO {
}
