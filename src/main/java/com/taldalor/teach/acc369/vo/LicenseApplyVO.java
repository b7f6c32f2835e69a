package com.taldalor.teach.acc369.vo;

/**
 * 授权申请信息（license.apply）；HttpAcc369Sender.applyLicense 不读取任何字段。
 */
public class LicenseApplyVO {
}
